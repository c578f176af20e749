package wr;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the Java Class behind a reflected type. The result is never null.
 */
public interface ClassBasedDeclarationContainer {

    /**
     * 获取类的运行时 Class 对象
     * @return 对应的 Java Class (如 String.class 或 List.class)
     */
    @NotNull
    Class<?> getJavaClass();
}
