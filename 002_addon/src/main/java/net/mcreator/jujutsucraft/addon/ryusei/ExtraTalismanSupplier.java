package net.mcreator.jujutsucraft.addon.ryusei;

import java.util.function.Supplier;

/** Builds a new ExtraTalismanItem of the given kind on every call. */
public final class ExtraTalismanSupplier implements Supplier<ExtraTalismanItem> {
    private final int kind;

    public ExtraTalismanSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public ExtraTalismanItem get() {
        return new ExtraTalismanItem(kind);
    }
}
