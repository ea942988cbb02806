/*
 * Keeps the sign-in counters as ints, which read 0 when never set, so a missing counter cannot be
 * told apart from a real zero; status and lastSigninDate are strings and stay null instead.
 */
package com.dallavo.bean;

/**
 * Sign-in state: days in a row, count, today's flag and the points earned.
 */
public class QianDaoBean {

	private String status;
	private int score;
	private int continuouseSingin;
	private int signinCount;
	/**
	 * hasSignin is an int, not a boolean, so callers compare it against a number; no range is
	 * checked here.
	 */
	private int hasSignin;
	private String lastSigninDate;

	public void setStatus(String status) {
		this.status = status;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getContinuouseSingin() {
		return continuouseSingin;
	}

	public void setContinuouseSingin(int continuouseSingin) {
		this.continuouseSingin = continuouseSingin;
	}

	public void setSigninCount(int signinCount) {
		this.signinCount = signinCount;
	}

	public int getHasSignin() {
		return hasSignin;
	}

	public void setHasSignin(int hasSignin) {
		this.hasSignin = hasSignin;
	}

	public void setLastSigninDate(String lastSigninDate) {
		this.lastSigninDate = lastSigninDate;
	}
}
