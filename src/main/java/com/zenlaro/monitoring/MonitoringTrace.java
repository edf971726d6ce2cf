package com.zenlaro.monitoring;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the steps of a processing with the time each step was reached.
 */
public class MonitoringTrace {

	private final long _start;
	private long _end;
	private final List<String> _steps = new ArrayList<String>();
	private final List<Long> _times = new ArrayList<Long>();

	/**
	 * @param start time (ms) the processing started
	 */
	public MonitoringTrace(long start) {
		_start = start;
		_end = start;
	}

	/**
	 * @param step name of the step reached
	 * @param time time (ms) the step was reached
	 */
	public synchronized void addStep(String step, long time) {
		_steps.add(step);
		_times.add(time);
		if (time > _end) {
			_end = time;
		}
	}

	/**
	 * @return time (ms) from the start to the latest step
	 */
	public synchronized long getTime() {
		return _end - _start;
	}

	@Override
	public synchronized String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MonitoringTrace [total=");
		builder.append(getTime());
		builder.append("ms");
		long last = _start;
		for (int i = 0; i < _steps.size(); i++) {
			long time = _times.get(i);
			builder.append(", ");
			builder.append(_steps.get(i));
			builder.append("=");
			builder.append(time - last);
			builder.append("ms");
			last = time;
		}
		builder.append("]");
		return builder.toString();
	}

}
