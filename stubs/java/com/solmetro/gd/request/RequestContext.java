// Stand-in for the secure-container SDK class com.solmetro.gd.request.RequestContext (used as a type only).
package com.solmetro.gd.request;

public class RequestContext {
}
