/*
 * Compiles expression text and JSON node forms against an entity class and evaluates them on fixed
 * zombie and chicken values. It checks field lookup, operator precedence, boolean logic, built-in
 * functions, per-state slots of a registered node, and the error messages for malformed input.
 * compile builds an ExpressionScope for the entity's class, so names resolve by class at compile
 * time. eval then reads from the entity inside a Context that has no state. setUp installs the
 * field table and fixes the field values once for all tests.
 */
package calnolor.mobends.core.kumo.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.kumo.api.FloatSlot;
import calnolor.mobends.core.kumo.api.NumberEvaluator;
import calnolor.mobends.core.kumo.state.EntityState;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.vanilla.VanillaEntityFields;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExpressionTest
{
    /**
     * A minimal context holding the entity and an optional state, with a fixed delta time of 1.
     */
    record Context(Object entity, EntityState state) implements ITriggerConditionContext
    {
        @Override
        public float deltaTime()
        {
            return 1;
        }
    }

    private static final Zombie ZOMBIE = new Zombie();
    private static final Chicken CHICKEN = new Chicken();

    @BeforeAll
    static void setUp()
    {
        // Names such as ticksExisted and wingRotation resolve through this table, so it must be
        // installed before anything compiles. The values below give ticksExisted 40, hurtTime 5,
        // wingRotation 0.75 and oFlap 0.5.
        EntityFields.install(new VanillaEntityFields());
        ZOMBIE.tickCount = 40;
        ZOMBIE.hurtTime = 5;
        CHICKEN.flap = 0.75F;
        CHICKEN.oFlap = 0.5F;
    }

    private static Expression compile(JsonElement json, Class<?> type) throws MalformedKumoTemplateException
    {
        return Expression.compile(new ExpressionTemplate(json), new ExpressionScope(type), Expression.ONE);
    }

    private static float eval(String text, Object entity) throws MalformedKumoTemplateException
    {
        // The state is null here, so this helper only suits expressions that keep no per-entity
        // slots.
        return compile(new JsonPrimitive(text), entity.getClass()).get(new Context(entity, null));
    }

    private static String error(String text)
    {
        // Returns the message so each check can confirm which fault was named.
        return assertThrows(MalformedKumoTemplateException.class, () -> eval(text, ZOMBIE)).getMessage();
    }

    @Test
    void evaluatesAgainstAZombieAndAChicken() throws MalformedKumoTemplateException
    {
        assertEquals(0.5F, eval("oFlap", CHICKEN));
        assertEquals(0.75F, eval("wingRotation", CHICKEN));
        assertEquals(5, eval("hurtTime", ZOMBIE));
        assertEquals(40, eval("ticksExisted", ZOMBIE));
        // Multiplication binds first, so 40 + 5 × 2 = 50; with parentheses, (40 + 5) × 2 = 90.
        assertEquals(50, eval("ticksExisted + hurtTime * 2", ZOMBIE));
        assertEquals(90, eval("(ticksExisted + hurtTime) * 2", ZOMBIE));
        // Both comparisons hold, and a true result yields 1.
        assertEquals(1, eval("hurtTime > 0 && ticksExisted <= 40", ZOMBIE));
        // chickenJockey is false, but 0.75 > 0.5 holds and oFlap == 1 does not, so the && side is
        // true and the whole expression yields 1.
        assertEquals(1, eval("chickenJockey || wingRotation > oFlap && !(oFlap == 1)", CHICKEN));
        // max(5, 3) = 5 plus clamp(40, 0, 3) = 3 gives 8.
        assertEquals(8, eval("max(hurtTime, 3) + clamp(ticksExisted, 0, 3)", ZOMBIE));
        assertTrue(error("hurtTime * (2 +").contains("ends too soon"));
        assertTrue(error("brains > 1").contains("Unknown name 'brains'"));
    }

    @Test
    void boundNodeKeepsItsSlotPerEntity() throws MalformedKumoTemplateException
    {
        ExpressionScope.node("test:total", args ->
        {
            // The slot starts at the node's second argument read as a constant, which is 10 here.
            FloatSlot total = args.slot("total", args.constant(1));
            return (NumberEvaluator) (ctx, operands) ->
            {
                // Adds the first operand to the slot on each evaluation, so the result builds up
                // across calls that share a state.
                total.set(ctx, total.get(ctx) + operands.number(0));
                return total.get(ctx);
            };
        });
        ExpressionScope scope = new ExpressionScope(Zombie.class);
        Expression total = Expression.compile(new ExpressionTemplate(JsonParser.parseString("{\"test:total\": [\"hurtTime\", 10]}")),
                scope, Expression.ONE);
        // Each scope.newState call holds its own copy of the slot.
        Context first = new Context(ZOMBIE, scope.newState());

        // 10 + hurtTime 5 = 15, then 15 + 5 = 20 on the same state. A new state starts again from
        // 10, giving 15.
        assertEquals(15, total.get(first));
        assertEquals(20, total.get(first));
        assertEquals(15, total.get(new Context(ZOMBIE, scope.newState())));
    }

    @Test
    void unknownNamesWrongTypesAndBadSyntaxAreRefused()
    {
        assertTrue(error("grr(1)").contains("Unknown function 'grr'"));
        // hurtTime is a number and '!' accepts only booleans, so compiling fails.
        assertTrue(error("!hurtTime").contains("'!' needs booleans"));
        assertTrue(error("max(1)").contains("'max' takes 2 arguments, not 1"));
        assertTrue(error("(1 + 2").contains("Expected ')'"));
        assertTrue(error("1 2").contains("Unexpected '2'"));
        // A bare JSON array is not an accepted expression form.
        assertThrows(MalformedKumoTemplateException.class, () -> compile(JsonParser.parseString("[1]"), Zombie.class));
    }
}
