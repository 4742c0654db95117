package com.zenratec.connectplace.provider.context.model;

import com.zenratec.connectplace.provider.context.ContextProvider;

/**
 * Callback for provider updates. Here Context is a type parameter, not a concrete class.
 */
public interface ContextListener<Context> {

  void onContextUpdate(ContextProvider<Context> contextProvider, Context context, boolean isOnTransition);

}
