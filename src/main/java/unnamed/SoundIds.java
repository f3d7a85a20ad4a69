package unnamed;

/**
 * The ids of the sound effects ScreenNavigator plays.
 */
final class SoundIds
{
    /**
     * Each id keys one Sound, so two effects must not share an id.
     */
    static final int SFX_BGM = 1;
    static final int SFX_JUMP = 2;
    static final int SFX_COINS = 3;
    static final int SFX_CRASH = 4;
    static final int SFX_DEAD = 5;
    static final int SFX_REVIVE = 6;
}
