package kr.co.evnoto.wallpadcall.device;

/**
 * Stand-in for the wallpad's sound output: it records each sound, announcement and melody asked
 * for; an announcement lasts a fixed 500 ms.
 */
public class Sound extends StandIn
{
	public static final int MENT_DURATION_MS = 500;
	public boolean bRepeating = false;

	public void Play(int nSoundId) { ask("Play " + nSoundId); }

	/** Plays an announcement and returns its length in ms. */
	public int PlayMent(int nMentId)
	{
		ask("PlayMent " + nMentId);
		return MENT_DURATION_MS;
	}

	public void PlayRepeat(String strMelody) { bRepeating = true; ask("PlayRepeat " + strMelody); }
	public void StopRepeat() { bRepeating = false; ask("StopRepeat"); }
}
