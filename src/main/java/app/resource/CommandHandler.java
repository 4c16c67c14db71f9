package app.resource;

import app.core.Command;

// receives commands to run and news of loaded resources
public interface CommandHandler {

	// queues a command for processing
	void enqueue(Command cmd);

	// called when a resource has been loaded
	void onLoaded(String name);
}
