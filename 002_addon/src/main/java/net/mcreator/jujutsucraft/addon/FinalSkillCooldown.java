/*
 * Returns base for a null context; otherwise RikaBalanceRuntime's adjustment wins if it differs
 * from base, else DaidoCooldownFiveSecondFix's applies.
 */
package net.mcreator.jujutsucraft.addon;

public final class FinalSkillCooldown
{
    private FinalSkillCooldown() {}

    public static double resolve(double base, Object context)
    {
        if(context == null)
        {
            return base;
        }

        double value = RikaBalanceRuntime.adjustCooldown(base, context);
        if(value != base)
        {
            return value;
        }

        return DaidoCooldownFiveSecondFix.adjustCooldown(base, context);
    }
}
