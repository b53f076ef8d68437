/**
 * Stage.load registers each one with the Summon whose id its data[12] holds.
 */
public final class Enemy extends GameObject {
}
