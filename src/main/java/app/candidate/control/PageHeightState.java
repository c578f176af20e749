/*
 * Process-wide static holder for a page-height enable flag and an optional config; the fields
 * start as false and null.
 */
package app.candidate.control;

import com.brirevel.kb.bean.ConvenientPageHeightConfig;

import org.jetbrains.annotations.Nullable;

/**
 * 存储与页面高度配置相关的全局状态
 */
public final class PageHeightState {
    public static boolean enabled;

    @Nullable
    public static ConvenientPageHeightConfig config;
}
