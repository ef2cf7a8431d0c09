package com.braletor.wallpadimap;

/** What a complex-server (iMAP) request reports back to its caller. */
public interface RetProci
{
	void ProcSuccess();

	void ProcError();

	void ProcDoing();
}
