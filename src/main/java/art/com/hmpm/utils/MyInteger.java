/*
 * A boxed int whose value can be read and replaced after creation, unlike Integer.
 */
package art.com.hmpm.utils;

/**
 * A mutable int.
 */
public class MyInteger {

    private int value;

    public MyInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
