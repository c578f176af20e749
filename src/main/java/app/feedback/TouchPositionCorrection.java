package app.feedback;

/** The touch points of a typed word: x, y, pointer id and time for each code point. */
public final class TouchPositionCorrection {
    public final IntArray xCoordinates;
    public final IntArray yCoordinates;
    public final IntArray pointerIds;
    public final IntArray times;

    public TouchPositionCorrection(int capacity) {
        xCoordinates = new IntArray(capacity);
        yCoordinates = new IntArray(capacity);
        pointerIds = new IntArray(capacity);
        times = new IntArray(capacity);
    }

    /** An int array that grows as values are set past its end. */
    public static final class IntArray {
        public int[] array;
        public int length;

        public IntArray(int capacity) {
            array = new int[capacity];
        }

        /** The values set so far (the first length entries). */
        public int[] getValues() {
            return java.util.Arrays.copyOf(array, length);
        }

        /** Sets the value at index; the length becomes index + 1 when that is longer. */
        public void set(int index, int value) {
            if (index >= array.length) {
                int[] grown = new int[Math.max(index + 1, array.length * 2)];
                System.arraycopy(array, 0, grown, 0, length);
                array = grown;
            }
            array[index] = value;
            if (index >= length) {
                length = index + 1;
            }
        }
    }
}
