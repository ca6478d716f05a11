/*
 * Carries the outcome of a JudgeConditionService match: a flag and the ids of the rules or records
 * that matched, which packageJudgeResult sets together.
 */
package kd.wtc.wtbs.business.personfilter.utils;

import java.util.List;

import org.apache.commons.compress.utils.Lists;

public class JudgeResult {

    private boolean isMatched = false;

    /**
     * matchedList,isMatched
     * 列表不为空：匹配到其中条件，isMatched=true
     * 列表为空：isMatched=false
     */
    private List<Long> matchedList = Lists.newArrayList();

    public boolean isMatched() {
        return isMatched;
    }

    /**
     * 获取第一个数值
     * @return
     */
    public Long getFisrtMatched() {
        // Returns 0L when nothing matched or the list is empty.
        if (isMatched && matchedList.size() > 0)
            return matchedList.get(0);
        return 0L;
    }
    
    /**
     * 获取所有数值
     * @return
     */
    public List<Long> getAllMatched() {
        return matchedList;
    }


    /**
     * 是否匹配到多个
     * matchedList.size() > 1
     * @return 是-true 否-false
     */
    public boolean isMatchedMulti() {
        // Reads only the list size, not isMatched.
        return matchedList.size() > 1;
    }

    public void setMatched(boolean matched) {
        isMatched = matched;
    }

    public List<Long> getMatchedList() {
        return matchedList;
    }

    public void setMatchedList(List<Long> matchedList) {
        // Stores the given list itself, so later changes to that list show through the getters.
        this.matchedList = matchedList;
    }
}
