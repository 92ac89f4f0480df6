package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Hands the existing handler instance to Gson so json is parsed into it.
 */
class ActionHandlerInstanceCreator implements InstanceCreator {
	final ActionHandler original;
	final ActionHandler handler;
	/**
	 * Both the original and the handler are kept, but only the handler is returned to Gson.
	 */
	ActionHandlerInstanceCreator(ActionHandler original, ActionHandler handler) {
		this.original = original;
		this.handler = handler;
	}

	public ActionHandler getHandler(Type type) {
		return this.handler;
	}

	@Override
	public Object createInstance(Type type) {
		// Every call for any type returns the same handler, so nested objects must not be mapped
		// to this creator.
		return getHandler(type);
	}    
}
