/*
 * Keeps a stack of task lists, one per nesting depth. Calls to start and end raise and lower the
 * current level.
 */
package com.briviza.ops.publisher.composer.listener;

import java.util.Stack;
import java.util.Vector;

public class OPSComposerHandlerImpl implements OPSComposerHandler
{
    int level = 0;

    protected Stack<Vector<Task>> tasks = new Stack<Vector<Task>>();

    @Override
    public void end()
    {
        level--;
    }

    @Override
    public void start(Task task)
    {
        // Discards lists at or above the current level. For example, after start, start, end, the
        // next start replaces the list at index 1 with a new one.
        while (tasks.size() > level)
        {
            tasks.pop();
        }

        if (tasks.size() == level)
        {
            Vector<Task> curTasks = new Vector<Task>();
            curTasks.add(task);
            tasks.push(curTasks);
        }
        else
        {
            Vector<Task> curTasks = tasks.peek();
            curTasks.add(task);
        }

        level++;
    }

}
