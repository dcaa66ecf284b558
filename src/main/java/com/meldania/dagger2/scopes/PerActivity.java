package com.meldania.dagger2.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A scoping annotation that will be used to define a component scoped per activity and its descendents.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity{}
