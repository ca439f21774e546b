// Stand-in for Silent Gear's IMaterialCategory: a named group materials belong to (metal, gem...).
package net.silentchaos512.gear.api.material;

public interface IMaterialCategory {
    String getName();
}
