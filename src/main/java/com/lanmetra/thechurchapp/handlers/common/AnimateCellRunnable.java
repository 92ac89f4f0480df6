/*
 * Defers one step of the adapter's row animation by calling animateCell for a fixed position when
 * run.
 */
package com.lanmetra.thechurchapp.handlers.common;

class AnimateCellRunnable implements Runnable
{
	final SegmentedRowAdapter owner;
	final int position;

	AnimateCellRunnable(SegmentedRowAdapter owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run()
	{
		owner.animateCell(position);
	}
}
