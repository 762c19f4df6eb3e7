// Stand-in for the maker's process library, which no registry serves.
package com._1c.chassis.gears.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;

/**
 * Исполнитель команды ОС, которая выполняется до завершения.
 */
public final class RoutineExecutor {

	private final Logger logger;

	private final List<String> command;

	private RoutineExecutor(Builder builder) {
		logger = builder.logger;
		command = builder.command;
	}

	/**
	 * Выполнить команду и дождаться её завершения. Команда и её вывод пишутся в журнал.
	 *
	 * @return {@code true} если команда завершилась с кодом 0.
	 *
	 * @throws IOException если команду не удалось запустить.
	 * @throws InterruptedException если ожидание прервано.
	 */
	public boolean check() throws IOException, InterruptedException {
		logger.info("Running {}", command); //$NON-NLS-1$
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (BufferedReader output =
				new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			output.lines().forEach(line -> logger.info("{}: {}", command.get(0), line)); //$NON-NLS-1$
		}
		int exitCode = process.waitFor();
		logger.info("{} exited with {}", command.get(0), exitCode); //$NON-NLS-1$
		return exitCode == 0;
	}

	/**
	 * Билдер исполнителя.
	 */
	public static final class Builder {

		private Logger logger;

		private List<String> command;

		/**
		 * Задать журнал для команды и её вывода.
		 *
		 * @param logger журнал.
		 *
		 * @return билдер.
		 */
		public Builder logger(Logger logger) {
			this.logger = logger;
			return this;
		}

		/**
		 * Задать команду с аргументами.
		 *
		 * @param command команда с аргументами.
		 *
		 * @return билдер.
		 */
		public Builder command(List<String> command) {
			this.command = List.copyOf(command);
			return this;
		}

		/**
		 * Создать исполнителя.
		 *
		 * @return исполнитель.
		 */
		public RoutineExecutor build() {
			return new RoutineExecutor(this);
		}
	}
}
