/*
 * Runs the plug-in registration scenarios through the host and checks single steps of their
 * printed output. It covers the edit page's class-path check and caption, the list link, and the
 * save-time class-path check shared by the plug-in and interface registers. As in the other tests,
 * s[n] is the text step n printed.
 */
package kd.wtc.wtbs.example;

import static kd.wtc.wtbs.example.Scenarios.steps;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Registration edit page, registration list, unique class path on save. */
class PluginRegistrationTest {

    @Test
    void editPageChecksTheClassPathDerivesTheClassAndNeedsAnInterface() {
        String[] s = steps("formplugin-plugin-registration-edit.json");
        assertTrue(s[1].contains("[wtbs_pluginregister] caption: 新增插件注册"), s[1]);
        // A rejected class path leaves the class field untouched, so no class value is printed in
        // that step.
        assertTrue(s[2].contains("error: 类路径格式不正确") && !s[2].contains("value class:"), s[2]);
        assertTrue(s[3].contains("value class: DayShiftCalc"), s[3]);
        assertTrue(s[4].contains("error: 所属接口不存在，请选择接口。") && s[4].contains("operation save cancelled"), s[4]);
        // The stored record carries the full class path and, as class, its last segment:
        // kd.wtc.ext.DayShiftCalc gives DayShiftCalc.
        assertTrue(s[6].matches("(?s).*store save wtbs_pluginregister: \\{\"id\":\\d+,\"number\":\"PL02\",\"name\":\"Day shift\","
            + "\"classpath\":\"kd.wtc.ext.DayShiftCalc\",\"class\":\"DayShiftCalc\".*"), s[6]);
        assertTrue(s[6].contains("refresh: {\"status\":\"VIEW\",\"caption\":\"查看插件注册-Day shift\"}"), s[6]);
        assertTrue(s[7].contains("refresh: {\"status\":\"EDIT\",\"caption\":\"修改插件注册-Day shift\"}"), s[7]);
        assertTrue(s[8].contains("value class: null"), s[8]);
    }

    @Test
    void listLinkOpensTheRecordReadOnlyButNotInALookUp() {
        String[] s = steps("formplugin-plugin-registration-list.json");
        assertTrue(s[2].contains("[wtbs_interfaceregister] open MainNewTabPage from bos_list:wtbs_interfaceregister: {\"status\":\"VIEW\",\"pk\":62}"), s[2]);
        assertTrue(s[2].contains("caption: 查看接口注册-Card filter"), s[2]);
        // in the picker the host's own link handling stays
        assertFalse(s[5].contains("\"status\":\"VIEW\""), s[5]);
    }

    @Test
    void aClassPathIsRegisteredOnceAcrossBothRegisters() {
        String[] s = steps("web-plugin-class-path.json");
        assertTrue(s[3].contains("operation save: {\"success\":true"), s[3]);
        // The duplicate is refused by the operation itself, which reports success false with no
        // ids and the message in errors.
        assertTrue(s[6].contains("operation save: {\"success\":false,\"ids\":[],\"errors\":[\"类路径已被其他插件或接口使用，请修改。\"]}"), s[6]);
        assertTrue(s[8].contains("error: 类路径格式不正确") && s[8].contains("operation save cancelled"), s[8]);
        // an interface may not take a plug-in's class path, but keeps its own
        assertTrue(s[11].contains("\"errors\":[\"类路径已被其他接口或插件使用，请修改。\"]"), s[11]);
        // Record 61 saves again with the class path it already holds.
        assertTrue(s[13].contains("operation save: {\"success\":true,\"ids\":[61]}"), s[13]);
    }
}
