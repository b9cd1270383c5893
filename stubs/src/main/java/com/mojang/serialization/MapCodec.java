// Stand-in for DataFixerUpper's MapCodec: keeps the constructor a block codec decodes with.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<?, ? extends A> constructor;

    public MapCodec(Function<?, ? extends A> constructor) {
        this.constructor = constructor;
    }

    public Function<?, ? extends A> constructor() {
        return constructor;
    }
}
