// Stand-in for the maker's process library, which no registry serves.
package com._1c.chassis.gears.process.executors;

import com._1c.chassis.gears.process.IProcessExecutorsFactory;
import com._1c.chassis.gears.process.RoutineExecutor;

/**
 * Фабрика исполнителей процессов ОС.
 */
public class ProcessExecutorsFactory implements IProcessExecutorsFactory {

	@Override
	public RoutineExecutor.Builder routineExecutorBuilder() {
		return new RoutineExecutor.Builder();
	}
}
