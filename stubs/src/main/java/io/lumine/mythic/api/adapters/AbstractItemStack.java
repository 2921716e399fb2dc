/*
 * Stand-in for MythicMobs' AbstractItemStack: an item a drop may hand back to MythicMobs.
 */
package io.lumine.mythic.api.adapters;

public interface AbstractItemStack {
}
