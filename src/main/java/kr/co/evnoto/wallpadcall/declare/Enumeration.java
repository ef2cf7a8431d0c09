package kr.co.evnoto.wallpadcall.declare;

/** Steps of the household keypad: the dong is typed, then the ho, then the call can go. */
public class Enumeration
{
	public enum TARGETINFOINPUTSTEP { DONG, HO, DONE }
}
