package l6;

import java.util.Iterator;

/** Stand-in for a renamed (obfuscated) class: an int iterator whose next() returns a(). */
public abstract class h0_2 implements Iterator<Integer> {

    public abstract int a();

    @Override
    public final Integer next() {
        return a();
    }
}
