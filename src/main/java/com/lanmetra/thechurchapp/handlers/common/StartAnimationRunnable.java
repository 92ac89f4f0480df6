/*
 * Starts the adapter's row animation sequence by posting position 0.
 */
package com.lanmetra.thechurchapp.handlers.common;

class StartAnimationRunnable implements Runnable
{
	final SegmentedRowAdapter owner;

	StartAnimationRunnable(SegmentedRowAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.postViewAnimation(0);
	}
}
