/*
 * Builds a fresh scratch card whose scratched share starts at zero.
 */
package com.dallavo.guajiang;

/**
 * 生成一张新的刮刮卡信息，刮开比例从 0 开始
 */
public class LotteryGenerator {

	public static ScratchResult create() {
		ScratchResult result = new ScratchResult();
		result.setScratchRatio(0);
		return result;
	}
}
