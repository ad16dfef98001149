package jp.pribevel.emulator.jr100;

/**
 * Binds a name to one integer value, starting at 0; getArrayShape returns null to mark it as not
 * an array.
 */
public class IntegerBoundEntry extends BoundEntry {
  private int value;

  public IntegerBoundEntry(String name) {
    super(name);
  }

  public void setValue(int value) {
    this.value = value;
  }

  public int getIntegerValue() {
    return value;
  }

  public int[] getArrayShape() {
    return null;
  }
}
