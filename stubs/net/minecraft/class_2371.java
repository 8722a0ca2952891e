// Stand-in for Minecraft 1.21.1's NonNullList (class_2371).
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> list;

    private class_2371(List<E> list) { this.list = list; }

    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>()); }

    public static <E> class_2371<E> method_10213(int size, E fill) {
        // The list can still grow here; Minecraft's withSize list has a fixed size.
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(fill))));
    }

    @Override
    public E get(int i) { return list.get(i); }

    @Override
    public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }

    @Override
    public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }

    @Override
    public int size() { return list.size(); }
}
