/*
 * Holds how much of one scratch card has been scratched, read and written through its accessors.
 */
package com.dallavo.guajiang;

/**
 * 刮刮卡信息：已刮开的比例（0~1）
 */
public class ScratchResult {

	private double scratchRatio;

	public double getScratchRatio() {
		return scratchRatio;
	}

	public void setScratchRatio(double scratchRatio) {
		this.scratchRatio = scratchRatio;
	}
}
