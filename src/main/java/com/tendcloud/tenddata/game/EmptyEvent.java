/*
 * A BaseEvent with the id "G2" whose addParams adds nothing, so it carries no parameters.
 */
package com.tendcloud.tenddata.game;

public final class EmptyEvent extends BaseEvent {

	/**
	 * 构造函数
	 */
	public EmptyEvent() {
		super("G2");
	}

    @Override
    protected void addParams() {
    }

}
