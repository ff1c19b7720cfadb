package com.mathworks.matlab_installer;

import java.util.HashMap;
import java.util.Map;

/**
 * This POJO provides the abstraction that is required for using GSON to parse
 * JSON strings that represent workflow data.
 */
public class WorkflowData {

	private Map<String, Map<String, String>> workflows;

	public WorkflowData() {
		this.workflows = new HashMap<>();
	}

	public Map<String, Map<String, String>> getWorkflow() {
		return this.workflows;
	}
}
