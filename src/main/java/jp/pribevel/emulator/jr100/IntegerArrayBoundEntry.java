/*
 * Holds a one- or two-dimensional integer array in one flat row-major block, with indices starting
 * at 1.
 */
package jp.pribevel.emulator.jr100;

public class IntegerArrayBoundEntry extends BoundEntry {
  private int[] shape;
  private int[] data;
  private int base = 1;

  public IntegerArrayBoundEntry(String name, int dim1) {
    super(name);
    shape = new int[1];
    shape[0] = dim1;
    data = new int[dim1];
  }

  public IntegerArrayBoundEntry(String name, int dim1, int dim2) {
    super(name);
    shape = new int[2];
    shape[0] = dim1;
    shape[1] = dim2;
    data = new int[dim1 * dim2];
  }

  /**
   * In one dimension index 1 is data[0]; 0 or anything above dim1 falls outside the Java array.
   */
  public int getIntegerValue(int index) {
    return data[index - base];
  }

  public void setValue(int index, int value) {
    data[index - base] = value;
  }

  /**
   * Row-major offset: with shape {3,4}, (2,3) maps to (2-1)*4 + (3-1) = 6.
   */
  public int getIntegerValue(int index1, int index2) {
    return data[(index1 - base) * shape[1] + (index2 - base)];
  }

  public void setValue(int index1, int index2, int value) {
    data[(index1 - base) * shape[1] + (index2 - base)] = value;
  }

  public int[] getArrayShape() {
    return shape;
  }
}
