// Stand-in for the maker's process library, which no registry serves.
package com._1c.chassis.gears.process;

/**
 * Фабрика исполнителей процессов ОС.
 */
public interface IProcessExecutorsFactory {

	/**
	 * Получить билдер исполнителя команды, которая выполняется до завершения.
	 *
	 * @return билдер.
	 */
	RoutineExecutor.Builder routineExecutorBuilder();
}
