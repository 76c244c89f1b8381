// Stand-in for ironSource SDK's com.ironsource.adapters.supersonicads.SupersonicConfig
// (only a marker class the platform detector loads by name).
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
}
