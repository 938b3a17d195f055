/*
 * Two-valued outcome that TaskResponse carries alongside its string data.
 */
package com.app.pokktsdk.constant;

public enum TaskResult {

	TASK_RESULT_SUCCESS,
	TASK_RESULT_FAILURE
}
