package com.briviza.ops.publisher.composer.listener;

/**
 * One unit of work and the number of sub-tasks it declares up front.
 */
public class Task
{
    protected String name;

    protected int subTask;

    /**
     * Initialize the task
     * 
     * @param name the name of the task
     * @param subTask the number of subTask the task will generate
     */
    public Task(String name, int subTask)
    {
        this.name = name;
        this.subTask = subTask;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /** 
     * @return the subTask
     */
    public int getSubStep()
    {
        return subTask;
    }


}
