/*
 * A recursive-descent evaluator. or() calls and(), and() calls operand(), and operand() recurses
 * into or() for a bracketed group, which gives & its precedence over |. All three advance one
 * shared cursor, and dealBrackets finally checks that the cursor reached the end. The literals are
 * case-sensitive, so "TRUE" is rejected.
 */
package kd.wtc.wtbs.business.personfilter.utils;

/**
 * 布尔表达式计算：表达式由 true、false、&amp;、| 和括号组成（JudgeConditionService.getExpressStr 生成），
 * &amp; 优先于 |。
 */
public class WTCBooleanPareUtils {

    private WTCBooleanPareUtils() {
    }

    /**
     * 计算表达式，例如 "(true&amp;false)|true" 为 true。空白被忽略；表达式为空或无法识别时抛出 IllegalArgumentException。
     *
     * @param express 表达式
     * @return 表达式的值
     */
    public static boolean dealBrackets(String express) {
        String str = express == null ? "" : express.replaceAll("\\s+", "");
        // A one-element array serves as a cursor that the nested calls can all advance.
        int[] idx = {0};
        boolean result = or(str, idx);
        // Rejects trailing input. For "true)", or() stops with the cursor at 4, the length is 5,
        // and the call throws.
        if (idx[0] != str.length()) {
            throw new IllegalArgumentException("illegal boolean express: " + express);
        }
        return result;
    }

    private static boolean or(String str, int[] idx) {
        boolean result = and(str, idx);
        while (idx[0] < str.length() && str.charAt(idx[0]) == '|') {
            idx[0]++;
            // Both sides are always parsed, so a malformed right side is reported even when the
            // left side is already true.
            boolean right = and(str, idx);
            result = result || right;
        }
        return result;
    }

    private static boolean and(String str, int[] idx) {
        boolean result = operand(str, idx);
        // Because each right operand is read by operand() and not by or(), "true|false&false"
        // groups as true|(false&false), which is true.
        while (idx[0] < str.length() && str.charAt(idx[0]) == '&') {
            idx[0]++;
            boolean right = operand(str, idx);
            result = result && right;
        }
        return result;
    }

    private static boolean operand(String str, int[] idx) {
        // startsWith with an offset returns false when the offset is at or past the end, so an
        // empty or cut-off input falls through to the final throw.
        if (str.startsWith("true", idx[0])) {
            idx[0] += 4;
            return true;
        }
        if (str.startsWith("false", idx[0])) {
            idx[0] += 5;
            return false;
        }
        if (idx[0] < str.length() && str.charAt(idx[0]) == '(') {
            idx[0]++;
            boolean result = or(str, idx);
            // Catches an unclosed group such as "(true", where or() returns at the end of the
            // input.
            if (idx[0] >= str.length() || str.charAt(idx[0]) != ')') {
                throw new IllegalArgumentException("missing ')' in boolean express: " + str);
            }
            idx[0]++;
            return result;
        }
        throw new IllegalArgumentException("illegal boolean express: " + str);
    }
}
