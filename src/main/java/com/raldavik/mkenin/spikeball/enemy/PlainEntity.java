/*
 * Entity with no body and zero size, creatable only from its package or subclasses.
 */
package com.raldavik.mkenin.spikeball.enemy;

public class PlainEntity extends Entity {

	protected PlainEntity() {
		super(null, 0, 0);
	}

}
