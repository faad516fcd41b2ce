package calnolor.mobends.core.client.model;

/**
 * A face of a box, by the name a definition gives it; {@link #faceIndex} is its
 * index in {@link MutatedBox}.
 */
public enum BoxSide
{
    LEFT(MutatedBox.LEFT),
    RIGHT(MutatedBox.RIGHT),
    TOP(MutatedBox.TOP),
    BOTTOM(MutatedBox.BOTTOM),
    FRONT(MutatedBox.FRONT),
    BACK(MutatedBox.BACK);

    public final int faceIndex;

    BoxSide(int faceIndex)
    {
        this.faceIndex = faceIndex;
    }
}
