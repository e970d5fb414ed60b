/*
 * Backend stand-in (not the real server): questions, answers, comments, likes, acceptance, evaluations, rewards, search, knowledge points.
 */
package backend;

public class QuestionRoutes {

	static void register() {
	}

	static void reset() {
	}
}
