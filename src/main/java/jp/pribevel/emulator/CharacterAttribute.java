package jp.pribevel.emulator;

/**
 * character attribute class This class defines normal or reverse attribute.
 */
public class CharacterAttribute {

    /**
     * attribute - normal
     */
    public static final int ATTR_NORMAL = 0;

    /**
     * attribute - reverse
     */
    public static final int ATTR_REVERSE = 1;

    /**
     * constructor (protected) not allow to create instance of this class just
     * used for the constant value.
     */
    protected CharacterAttribute() {
    }
}
