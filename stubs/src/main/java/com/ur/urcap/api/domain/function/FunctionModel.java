// Stand-in for the Universal Robots URCap API (no registry serves it): only the members this project calls or implements.
package com.ur.urcap.api.domain.function;

import com.ur.urcap.api.domain.URCapAPI;

/** What {@code URCapAPI.getFunctionModel()} returns: the functions added to the expression editor. */
public interface FunctionModel {
    void addFunction(String name, String[] argumentNames) throws FunctionException;
}
