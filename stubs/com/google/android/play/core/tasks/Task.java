// Stand-in for Play Core's Task (Play Core 1.10+ is not served): hands each call on to a task of
// play-services-tasks, whose listeners run on the main thread as Play Core's do.
package com.google.android.play.core.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class Task<ResultT> {
    private final com.google.android.gms.tasks.Task<ResultT> task;

    public Task(com.google.android.gms.tasks.Task<ResultT> task) {
        this.task = task;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(listener);
        return this;
    }

    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    public ResultT getResult() {
        return task.getResult();
    }
}
