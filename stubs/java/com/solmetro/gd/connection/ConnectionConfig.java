// Stand-in for the secure-container SDK class com.solmetro.gd.connection.ConnectionConfig (used as a type only).
package com.solmetro.gd.connection;

public class ConnectionConfig {
}
