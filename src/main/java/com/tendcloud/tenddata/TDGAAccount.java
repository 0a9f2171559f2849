/*
 * Holds one player account at a time in a static current value, replaced on each setAccount.
 * DataSender reads its id and game server from it.
 */
package com.tendcloud.tenddata;

/**
 * The player's account. setAccount makes the current account that the events and the in-app
 * message conditions read.
 */
public class TDGAAccount {
	/**
	 * Null until the first setAccount. Each call starts a new account at level 0 with no server,
	 * so values set on the previous account are dropped.
	 */
	public static TDGAAccount currentAccount;

	private final String accountId;
	private int level;
	private String gameServer;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		currentAccount = new TDGAAccount(accountId);
		return currentAccount;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getLevel() {
		return level;
	}

	public String getGameServer() {
		return gameServer;
	}
}
