/*
 * Task entry parsed from JSON, with a long id and int scene, sy_time and task_status. The field
 * names match the JSON keys, and any missing key leaves 0.
 */
package com.xq.qyad.bean.task;

public class MTaskItem {
    private long id;
    private int scene;
    private int sy_time;
    private int task_status;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getScene() { return scene; }
    public void setScene(int scene) { this.scene = scene; }
    public int getSy_time() { return sy_time; }
    public void setSy_time(int sy_time) { this.sy_time = sy_time; }
    public int getTask_status() { return task_status; }
    public void setTask_status(int task_status) { this.task_status = task_status; }
}
