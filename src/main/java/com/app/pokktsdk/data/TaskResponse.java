/*
 * Pairs a TaskResult with a task's string array; getData hands back the stored array itself, not a
 * copy.
 */
package com.app.pokktsdk.data;

import com.app.pokktsdk.constant.TaskResult;

public class TaskResponse {
	
	private TaskResult result;
	private String[] data;
	public TaskResponse(TaskResult result,String[] data){
		this.result = result;
		this.data = data;
	}
	public TaskResult getResult() {
		return result;
	}
	public String[] getData() {
		return data;
	}

}
