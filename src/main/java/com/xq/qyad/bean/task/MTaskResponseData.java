/*
 * Task-list answer whose data holds a single MTaskItem under the JSON key task_dtjl.
 */
package com.xq.qyad.bean.task;

import com.xq.qyad.bean.BaseBean;

public class MTaskResponseData extends BaseBean<MTaskResponseData.Data> {
    public static class Data {
        private MTaskItem task_dtjl;

        public MTaskItem getTask_dtjl() { return task_dtjl; }
        public void setTask_dtjl(MTaskItem task_dtjl) { this.task_dtjl = task_dtjl; }
    }
}
