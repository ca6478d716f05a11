/*
 * Static accessors that fetch translated captions and messages from ResManager under one project,
 * each with its own resource id. Each lookup runs anew on every call, so the text follows the
 * current language.
 */
package kd.wtc.wtbs.common.constants.pluginmgt;

import kd.bos.dataentity.resource.ResManager;

/**
 * 接口注册、插件注册页面的多语言文本；编辑和查看标题是 MessageFormat 格式，{0} 为名称
 */
public class PluginManagementMultiConstants {

    private static final String PROJECT = "wtc-wtbs-common";

    private PluginManagementMultiConstants() {
    }

    public static String saveInterface() {
        return ResManager.loadKDString("新增接口注册", "PluginManagementMultiConstants_0", PROJECT, new Object[0]);
    }

    public static String savePlugin() {
        return ResManager.loadKDString("新增插件注册", "PluginManagementMultiConstants_1", PROJECT, new Object[0]);
    }

    /**
     * The text comes back with {0} still in it. The caller formats in the record name, so for a
     * record named A the title ends in "-A".
     */
    public static String editInterface() {
        return ResManager.loadKDString("修改接口注册-{0}", "PluginManagementMultiConstants_2", PROJECT, new Object[0]);
    }

    public static String editPlugin() {
        return ResManager.loadKDString("修改插件注册-{0}", "PluginManagementMultiConstants_3", PROJECT, new Object[0]);
    }

    public static String viewInterface() {
        return ResManager.loadKDString("查看接口注册-{0}", "PluginManagementMultiConstants_4", PROJECT, new Object[0]);
    }

    public static String viewPlugin() {
        return ResManager.loadKDString("查看插件注册-{0}", "PluginManagementMultiConstants_5", PROJECT, new Object[0]);
    }

    /**
     * 插件所属的接口已删除或未填写
     */
    public static String deleteInterface() {
        return ResManager.loadKDString("所属接口不存在，请选择接口。", "PluginManagementMultiConstants_6", PROJECT, new Object[0]);
    }

    /**
     * This message is near-identical to classpathPlugin but has its own resource id. The interface
     * wording and the plugin wording can therefore be translated separately.
     */
    public static String classpathInterface() {
        return ResManager.loadKDString("类路径已被其他接口或插件使用，请修改。", "PluginManagementMultiConstants_7", PROJECT, new Object[0]);
    }

    public static String classpathPlugin() {
        return ResManager.loadKDString("类路径已被其他插件或接口使用，请修改。", "PluginManagementMultiConstants_8", PROJECT, new Object[0]);
    }
}
