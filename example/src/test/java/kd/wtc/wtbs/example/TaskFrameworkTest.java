package kd.wtc.wtbs.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The task framework, each run from the start: tasks of several persons split into shards, run by
 * {@link PersonShardWorker}, their states rolled up to the main task and mirrored by the callbacks; then
 * the rules they rest on.
 */
class TaskFrameworkTest {

    /** The printed text of step n (1-based) of a scenario's output, quotes inside printed texts unescaped. */
    private static String step(String out, int n) {
        // Turning \" into a plain quote lets the expected JSON below be written with ordinary
        // escaped quotes. Each call splits the whole output again.
        return Scenarios.split(out)[n].replace("\\\"", "\"");
    }

    /**
     * Counts the literal occurrences of part. The -1 limit keeps trailing empty pieces: for "xa",
     * split on "a" gives ["x", ""], which counts 1 rather than 0. Pattern.quote keeps quotes and
     * braces from acting as regex.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void formStartsShardedTaskWithProgressForm() {
        String out = Scenarios.run("task-form-start.json");
        // a form without caption is refused before anything is saved
        assertTrue(step(out, 2).contains("exception: kd.wtc.wtbs.common.lang.WTCException: caption must not be blank"), step(out, 2));
        // The refused form must leave no saved rows, so the caption check runs before any store
        // save.
        assertFalse(step(out, 2).contains("store save"), step(out, 2));
        assertTrue(step(out, 4).contains("[sch_jobform] open Modal from demo_taskstart: {\"status\":\"ADDNEW\",\"caption\":\"Accounting\",\"params\":{\"wtcTaskId\":501,\"category\":\"wtte_tie\""), step(out, 4));
        // The task id differs per run, hence \d+; this is checked on the whole output because no
        // step number is fixed for the completion line.
        assertTrue(out.matches("(?s).*success: wtctask \\{taskId=task-\\d+, status=COMPLETED, progress=100.*"), out);
    }

    @Test
    void dispatcherJobSavesDispatchesAndTracksShards() {
        String out = Scenarios.run("task-dispatcher-job.json");
        // Three persons split into two shards: 41 and 42 in shard 1, 43 in shard 2.
        assertTrue(step(out, 1).contains("taskClassname=kd.wtc.wtbs.business.task.executor.WTCInstrumentedDispatcher, status=COMPLETED, progress=100"), step(out, 1));
        assertTrue(step(out, 1).contains("data={\"index\":1,\"persons\":[41,42],\"trial\":false}"), step(out, 1));
        assertTrue(step(out, 1).contains("data={\"index\":2,\"persons\":[43],\"trial\":false}"), step(out, 1));
        // totalsubtask 2 equals the number of shards dispatched in step 1.
        assertTrue(step(out, 2).contains("[{\"taskid\":201,\"taskstatus\":\"ALL_FINISHED\",\"totalsubtask\":2,"), step(out, 2));
        assertTrue(step(out, 3).contains("{\"attperson\":42,\"taskdetailstate\":\"FAIL\"}"), step(out, 3));
        // a job without its request saves nothing
        assertFalse(step(out, 4).contains("store save"), step(out, 4));
        assertTrue(step(out, 5).contains("return: [{\"taskid\":201,\"taskstatus\":\"ALL_FINISHED\"}]"), step(out, 5));
    }

    @Test
    void shardJobsGetTheirRowsAndTrialOrFailWithoutTemplateOrClass() {
        String out = Scenarios.run("task-shard-jobs.json");
        // roster shards get their rows in the job itself, and the trial flag
        assertTrue(step(out, 3).contains("jobId=2QYOHWKY3PKX, taskClassname=kd.wtc.wtbs.example.PersonShardWorker, status=COMPLETED, progress=100, taskEnd=true, data={\"index\":1,\"persons\":[33,31],\"trial\":true}"), step(out, 3));
        // Shard 1 keeps persons 33 then 31 in the order printed; only shard 2's content is checked
        // here.
        assertTrue(step(out, 3).contains("data={\"index\":2,\"persons\":[32],\"trial\":true}"), step(out, 3));
        assertTrue(step(out, 7).contains("[{\"taskid\":301,\"taskstatus\":\"ALL_FINISHED\",\"totalsubtask\":2}]"), step(out, 7));
        // no job template for wtte_tie: no shard job starts, every sub-task ends ERROR
        assertTrue(step(out, 9).contains("[{\"index\":1,\"subtaskstatus\":\"ERROR\"},{\"index\":2,\"subtaskstatus\":\"ERROR\"}]"), step(out, 9));
        // a shard job class that cannot be created: the form's task still ends, its sub-tasks in ERROR
        assertTrue(step(out, 13).contains("[{\"index\":1,\"subtaskstatus\":\"ERROR\"},{\"index\":2,\"subtaskstatus\":\"ERROR\"}]"), step(out, 13));
        // Even with every shard job failing to start, task 303 still reaches ALL_FINISHED rather
        // than ERROR.
        assertTrue(step(out, 14).contains("[{\"taskid\":303,\"taskstatus\":\"ALL_FINISHED\"}]"), step(out, 14));
    }

    @Test
    void inProcessDispatchAfterAFormDispatchOfTheSameCategory() {
        String out = Scenarios.run("task-in-process-dispatch.json");
        // the in-process task 502 gets fresh dispatcher beans, not those of the form's task 501
        assertTrue(step(out, 10).contains("{\"taskid\":502,\"taskstatus\":\"ALL_FINISHED\",\"totalsubtask\":2,\"totalattperson\":3}"), step(out, 10));
        // a task with no persons has nothing to dispatch: ERROR
        assertTrue(step(out, 10).contains("{\"taskid\":503,\"taskstatus\":\"ERROR\",\"totalsubtask\":0,\"totalattperson\":0}"), step(out, 10));
    }

    @Test
    void workerEndsItsSubTaskFinishedErrorOrTerminated() {
        String out = Scenarios.run("task-worker-end.json");
        // A worker exception ends the job FAILED at progress 0, with taskEnd true; step 7 shows
        // its sub-task as ERROR.
        assertTrue(step(out, 3).contains("status=FAILED, progress=0, taskEnd=true, data=null, error=java.lang.IllegalStateException: shard 2 failed"), step(out, 3));
        // Rows are listed by task id, then by shard index; both tasks have two sub-tasks.
        assertTrue(step(out, 7).contains("[{\"taskid\":551,\"index\":1,\"subtaskstatus\":\"FINISHED\"},{\"taskid\":551,\"index\":2,\"subtaskstatus\":\"ERROR\"},{\"taskid\":552,\"index\":1,\"subtaskstatus\":\"TERMINATED\"},{\"taskid\":552,\"index\":2,\"subtaskstatus\":\"FINISHED\"}]"), step(out, 7));
        // rows of the failed shard stay ACCOUNTING, so both results are half done
        assertTrue(step(out, 8).contains("{\"taskid\":551,\"attperson\":53,\"taskdetailstate\":\"ACCOUNTING\"}"), step(out, 8));
        assertTrue(step(out, 10).contains("[{\"taskid\":551,\"calstatus\":\"HALF\",\"tietaskstatus\":\"FINISHED\"},{\"taskid\":552,\"calstatus\":\"HALF\",\"tietaskstatus\":\"FINISHED\"}]"), step(out, 10));
    }

    @Test
    void stateTransitionsAllowedAndRefused() {
        String out = Scenarios.run("task-state-transitions.json");
        // the first running sub-task moves the main task to RUNNING
        assertTrue(step(out, 1).contains("\"taskstatus\":\"RUNNING\"") && step(out, 1).contains("return: true"), step(out, 1));
        // RUNNING -> DISPATCHED is refused
        assertTrue(step(out, 2).contains("return: false") && !step(out, 2).contains("store save"), step(out, 2));
        // Step 4 is another refused transition; only the false return is checked, not the absence
        // of a save.
        assertTrue(step(out, 4).contains("return: false"), step(out, 4));
        // the last sub-task ending (in ERROR) finishes the main task
        assertTrue(step(out, 5).contains("\"taskstatus\":\"ALL_FINISHED\""), step(out, 5));
        // a finished task cannot be terminated, a running one can
        assertFalse(step(out, 6).contains("store save"), step(out, 6));
        assertTrue(step(out, 7).contains("\"taskstatus\":\"TERMINATED\""), step(out, 7));
        // These are two steps, so the whole output is the message.
        assertTrue(step(out, 8).contains("return: true") && step(out, 9).contains("return: false"), out);
        assertTrue(step(out, 10).contains("[{\"taskid\":601,\"taskstatus\":\"ALL_FINISHED\",\"totalattperson\":3},{\"taskid\":602,\"taskstatus\":\"TERMINATED\",\"totalattperson\":1}]"), step(out, 10));
    }

    @Test
    void taskDataQueriedAndUpdated() {
        String out = Scenarios.run("task-data-queries.json");
        assertTrue(step(out, 1).contains("\"taskId\":701,\"taskStatus\":\"RUNNING\"") && step(out, 1).contains("\"version\":\"M7\""), step(out, 1));
        // Exactly two rows of task 701 are expected, not at least two.
        assertEquals(2, count(step(out, 2), "\"taskId\":701"), step(out, 2));
        assertTrue(step(out, 3).contains("\"attfile\":7002,\"attfileboid\":7102,\"attpersonjob\":7202,\"taskdetailstate\":\"FAIL\"") && step(out, 3).contains("\"exinfo\":\"no card\""), step(out, 3));
        // Only person 72's failed row is returned; person 73 must be absent.
        assertTrue(step(out, 4).contains("\"attPersonId\":72") && step(out, 4).contains("\"exInfo\":\"no card\"") && !step(out, 4).contains("\"attPersonId\":73"), step(out, 4));
        // the rows of a re-run keep the person's job
        assertTrue(step(out, 5).contains("{\"depEmpJobId\":7203,\"attPersonId\":73,"), step(out, 5));
        assertTrue(step(out, 6).contains("\"id\":723,") && step(out, 6).contains("\"subTaskId\":712"), step(out, 6));
        // Step 7 finds nothing and prints null.
        assertTrue(step(out, 7).contains("return: null"), step(out, 7));
        // a sub-task without a status has its counters stored
        assertTrue(step(out, 9).contains("store save wtpm_cardmatchsubtask: {\"id\":711,") && step(out, 9).contains("\"runattperson\":2,\"succeedattperson\":1,\"failedattperson\":1"), step(out, 9));
    }

    @Test
    void billTasksRunTheBillOperationAndMessageTheUser() {
        String out = Scenarios.run("task-bill-tasks.json");
        // Counts per bill: SC-55 has 2 passed and 1 failed, SS-66 has 2 passed and 0 failed; the
        // full-width punctuation must match too.
        assertTrue(out.contains("title=原始卡新增（SC-55）执行完毕, content=校验通过卡数：2，校验不通过：1。"), out);
        assertTrue(out.contains("title=批量补签（SS-66）执行完毕, content=校验通过卡数：2，校验不通过：0。"), out);
        // Person 83 has one card and it failed: total 1 = success 0 + fail 1, match status "2".
        assertTrue(step(out, 7).contains("{\"attperson\":83,\"matchstatus\":\"2\",\"total\":1,\"success\":0,\"fail\":1}"), step(out, 7));
        // a failed card keeps the sign-card bill unsubmitted; the fully valid batch is submitted and its cards written
        assertTrue(step(out, 10).contains("[{\"billno\":\"SC-55\",\"status\":\"A\"}]"), step(out, 10));
        assertTrue(step(out, 11).contains("[{\"billno\":\"SS-66\",\"status\":\"C\"}]"), step(out, 11));
        assertTrue(step(out, 12).contains("[{\"billno\":\"SS-66\",\"attperson\":84,\"signtime\":\"2026-11-03 18:00:00\"},{\"billno\":\"SS-66\",\"attperson\":85,"), step(out, 12));
        // No step may touch wtpm_signcardlist.
        assertFalse(out.contains("wtpm_signcardlist"), out);
    }

    @Test
    void matchTaskStartedByHandMessagesItsCreator() {
        String out = Scenarios.run("task-match-by-hand.json");
        // The message goes only to user 1002, and its link carries taskStr=901.
        assertTrue(out.contains("content=取卡匹配任务M901已完成，点击查看详情, tag=取卡匹配, userIds=[1002], type=message, url=http://localhost:8080/host/?formId=wtpm_cardmatchtaskdetail&taskStr=901}"), out);
        // the task of source 7 (schedule) finishes without a message (the one of source 1 may be told twice when its
        // last two shards close at once: each close that finds all shards done runs the finished callback)
        assertFalse(out.contains("M902已完成"), out);
        // Task 902 still finishes normally; it only sends no message.
        assertTrue(step(out, 7).contains("{\"taskid\":902,\"source\":\"7\",\"taskstatus\":\"ALL_FINISHED\","), step(out, 7));
    }

    @Test
    void taskStatusMirroredOntoBusinessRecords() {
        String out = Scenarios.run("task-status-mirrored.json");
        // a second terminate is refused and leaves the result alone
        assertFalse(step(out, 4).contains("store save"), step(out, 4));
        assertTrue(step(out, 7).contains("[{\"taskid\":1001,\"calstatus\":\"SUCCESS\",\"tietaskstatus\":\"TERMINATED\"},{\"taskid\":1002,\"calstatus\":\"ERROR\",\"tietaskstatus\":\"TERMINATED\"}]"), step(out, 7));
        assertTrue(step(out, 8).contains("[{\"taskid\":1003,\"taskstatus\":\"TERMINATED\",\"matchstatus\":\"HALF\"}]"), step(out, 8));
        // Step 5 is checked after 7 and 8; the order of asserts does not matter, only the step
        // numbers do.
        assertTrue(step(out, 5).contains("\"matchstatus\":\"RUNNING\""), step(out, 5));
        assertTrue(step(out, 9).contains("[{\"taskid\":1004,\"taskstatus\":\"ALL_FINISHED\",\"matchstatus\":\"ERROR\"}]"), step(out, 9));
    }

    @Test
    void rowsOfOnePersonStayInOneShardAndCountsRollUp() {
        String out = Scenarios.run("task-rules.json");
        // limit 2 rows a shard: person 61's three rows make one shard, never split
        assertTrue(step(out, 3).contains("data={\"index\":1,\"persons\":[61,61,61],\"trial\":false}"), step(out, 3));
        // Shard indexes are 1-based and consecutive.
        assertTrue(step(out, 3).contains("data={\"index\":2,\"persons\":[62,63],\"trial\":false}"), step(out, 3));
        assertTrue(step(out, 3).contains("data={\"index\":3,\"persons\":[64,64],\"trial\":false}"), step(out, 3));
        // the dispatcher job ends at 100 % only with every shard; sub-task counts add up on the main task
        assertTrue(step(out, 3).matches("(?s).*success: wtctask \\{taskId=task-\\d+, status=COMPLETED, progress=100.*"), step(out, 3));
        // Files count rows and persons count distinct persons: shard 1 is 3 rows of person 61 (3
        // files, 1 person), shard 2 is 62 and 63 (2 files, 2 persons).
        assertTrue(step(out, 4).contains("[{\"index\":1,\"subtaskstatus\":\"FINISHED\",\"totalattfile\":3,\"totalattperson\":1},{\"index\":2,\"subtaskstatus\":\"FINISHED\",\"totalattfile\":2,\"totalattperson\":2},{\"index\":3,"), step(out, 4));
        // The main task sums its sub-tasks: 3 sub-tasks, 3+2+2 = 7 files, 1+2+1 = 4 persons.
        assertTrue(step(out, 5).contains("[{\"taskstatus\":\"ALL_FINISHED\",\"totalsubtask\":3,\"totalattfile\":7,\"totalattperson\":4}]"), step(out, 5));
    }
}
