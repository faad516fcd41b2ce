/*
 * Compiles an animator template into an evaluable state machine per layer, keyed by animator id,
 * entity class and bone list, and runs it for one entity at a time. The constructor fills one
 * expression scope with the frame inputs, action constants, entity options, functions and
 * definitions, then compiles each layer's nodes, exits and pose items against a skeleton of the
 * given bones. evaluate resets a base pose and passes it through the layers in order; each layer
 * keeps its node, transition and weight in per-entity cells within the EntityState. A single
 * Context carries the current entity, state, time step and inputs to every expression, statement
 * and pose item during a pass. output then hands the resulting pose's targets to the bone sinks.
 */
package calnolor.mobends.core.kumo;

import calnolor.mobends.core.kumo.bind.IBoneSink;
import calnolor.mobends.core.kumo.bind.IRotationSink;
import calnolor.mobends.core.kumo.bind.IVectorSink;
import calnolor.mobends.core.kumo.driver.IDriverFactory;
import calnolor.mobends.core.kumo.expr.AnimatorFunctions;
import calnolor.mobends.core.kumo.expr.Expression;
import calnolor.mobends.core.kumo.expr.ExpressionScope;
import calnolor.mobends.core.kumo.expr.ExpressionTemplate;
import calnolor.mobends.core.kumo.expr.StateCells;
import calnolor.mobends.core.kumo.option.KumoOption;
import calnolor.mobends.core.kumo.pose.BoneTarget;
import calnolor.mobends.core.kumo.pose.ClipPoseItem;
import calnolor.mobends.core.kumo.pose.IPoseItem;
import calnolor.mobends.core.kumo.pose.ItemEffects;
import calnolor.mobends.core.kumo.pose.LayerMirror;
import calnolor.mobends.core.kumo.pose.MirroredPoseItem;
import calnolor.mobends.core.kumo.pose.Pose;
import calnolor.mobends.core.kumo.pose.Skeleton;
import calnolor.mobends.core.kumo.state.EntityState;
import calnolor.mobends.core.kumo.state.IKumoContext;
import calnolor.mobends.core.kumo.state.IKumoInstancingContext;
import calnolor.mobends.core.kumo.state.condition.ITriggerConditionContext;
import calnolor.mobends.core.kumo.state.template.AnimatorTemplate;
import calnolor.mobends.core.kumo.state.template.BranchTemplate;
import calnolor.mobends.core.kumo.state.template.ConnectionTemplate;
import calnolor.mobends.core.kumo.state.template.DefinitionTemplate;
import calnolor.mobends.core.kumo.state.template.EntityTemplate;
import calnolor.mobends.core.kumo.state.template.FunctionTemplate;
import calnolor.mobends.core.kumo.state.template.LayerTemplate;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;
import calnolor.mobends.core.kumo.state.template.NodeTemplate;
import calnolor.mobends.core.kumo.state.template.PoseNodeTemplate;
import calnolor.mobends.core.kumo.state.template.SmoothingTemplate;
import calnolor.mobends.core.kumo.state.template.StatementTemplate;
import calnolor.mobends.core.kumo.state.template.VanillaNodeTemplate;
import calnolor.mobends.core.kumo.state.template.pose.ClipItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.DriverItemTemplate;
import calnolor.mobends.core.kumo.state.template.pose.PoseItemTemplate;
import calnolor.mobends.standard.AttackActionType;
import calnolor.mobends.standard.UseActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

/**
 * An animator bound for one entity class and skeleton, shared by every entity of that class and evaluated for each
 * of them every frame. What one entity keeps between frames lives in its {@link EntityState}.
 */
public final class KumoAnimatorController
{
	/**
	 * The key compares element by element, so the same bones in a different order build a second
	 * controller.
	 */
	private static final Map<List<Object>, KumoAnimatorController> CACHE = new HashMap<>();

	/**
	 * What the renderer captured for this frame, read by the names of the fields.
	 */
	public static final class Inputs
	{
		public float headYaw;
		public float headPitch;
		public float limbSwing;
		public float limbSwingAmount;
		public float swingProgress;
		/** The ordinals of the main-hand item's {@link AttackActionType} and of the used item's {@link UseActionType}. */
		public float attackAction;
		public float useAction;
		/** The centre's pivot, in blocks. */
		public float centerPivotX;
		public float centerPivotY;
		public float centerPivotZ;
	}

	private final Skeleton skeleton;
	private final ExpressionScope scope;
	private final Layer[] layers;
	private final Pose base;
	/**
	 * One instance is reused for every evaluate call, so during a pass it always describes the
	 * entity being evaluated.
	 */
	private final Context context = new Context();
	/** The "state" definitions, which statements may set. */
	private final Map<String, StateCells.Floats> states = new HashMap<>();

	/**
	 * The animator bound for the entity and the model's bones, shared while the caches last.
	 */
	public static synchronized KumoAnimatorController get(Identifier animator, EntityTemplate entity, List<String> bones)
			throws MalformedKumoTemplateException
	{
		// A list key built with List.of, so equal ids, class and bone names find the same
		// controller.
		List<Object> key = List.of(animator, entity.entityClass, bones);
		KumoAnimatorController controller = CACHE.get(key);
		if (controller == null)
		{
			try
			{
				// A failure is rethrown with the animator id in front and nothing is cached, so
				// the next call tries again.
				controller = new KumoAnimatorController(AnimatorResources.INSTANCE.getAnimator(animator), entity, bones);
			}
			catch (MalformedKumoTemplateException e)
			{
				throw new MalformedKumoTemplateException(animator + ": " + e.getMessage());
			}
			CACHE.put(key, controller);
		}
		return controller;
	}

	public static synchronized void clearCaches()
	{
		CACHE.clear();
	}

	KumoAnimatorController(AnimatorTemplate animator, EntityTemplate entity, List<String> bones)
			throws MalformedKumoTemplateException
	{
		// Names are defined before the definitions and layers that use them are compiled further
		// down.
		this.skeleton = new Skeleton(bones);
		this.scope = new ExpressionScope(entity.entityClass);
		this.context.scope = scope;
		scope.define("headYaw", input(in -> in.headYaw));
		scope.define("headPitch", input(in -> in.headPitch));
		scope.define("limbSwing", input(in -> in.limbSwing));
		scope.define("limbSwingAmount", input(in -> in.limbSwingAmount));
		scope.define("swingProgress", input(in -> in.swingProgress));
		scope.define("attackAction", input(in -> in.attackAction));
		scope.define("useAction", input(in -> in.useAction));
		// Each action is named by its constant, as in "attackAction == STAB".
		for (Enum<?>[] actions : new Enum<?>[][] {AttackActionType.values(), UseActionType.values()})
		{
			for (Enum<?> action : actions)
			{
				// Each constant is its ordinal, the same number the attackAction and useAction
				// inputs carry.
				scope.define(action.name(), Expression.constant(action.ordinal()));
			}
		}
		scope.define("centerPivotX", input(in -> in.centerPivotX));
		scope.define("centerPivotY", input(in -> in.centerPivotY));
		scope.define("centerPivotZ", input(in -> in.centerPivotZ));
		// deltaTime is read from the pass's context, not from Inputs.
		scope.define("deltaTime", new Expression.NumberExpression()
		{
			@Override
			public float get(ITriggerConditionContext context)
			{
				return context.deltaTime();
			}
		});
		for (KumoOption option : entity.options.all())
		{
			// Each player option becomes a name expressions can read.
			scope.define(option.getName(), option.read());
		}
		// The functions object is closed after all layers compile, so any compiling that may call
		// them happens inside this block.
		try (AnimatorFunctions functions = new AnimatorFunctions())
		{
			if (animator.functions != null)
			{
				for (Map.Entry<String, FunctionTemplate> function : animator.functions.entrySet())
				{
					functions.define(scope, function.getKey(), function.getValue());
				}
			}
			// Entity definitions come before the animator's own, so the animator's definitions may
			// refer to them.
			definitions(entity.define);
			definitions(animator.define);
			this.base = new Pose(skeleton, true);
			List<LayerTemplate> templates = animator.layers == null ? List.of() : animator.layers;
			this.layers = new Layer[templates.size()];
			// The index in the message is the layer's position in the template list.
			for (int i = 0; i < layers.length; i++)
			{
				try
				{
					layers[i] = layer(templates.get(i));
				}
				catch (MalformedKumoTemplateException e)
				{
					throw new MalformedKumoTemplateException("Layer " + i + ": " + e.getMessage());
				}
			}
		}
	}

	/** "constant" and "live" name their expression (constants fold as they compile); a "state" is kept per entity. */
	private void definitions(@Nullable Map<String, DefinitionTemplate> definitions) throws MalformedKumoTemplateException
	{
		if (definitions == null)
		{
			return;
		}
		for (Map.Entry<String, DefinitionTemplate> entry : definitions.entrySet())
		{
			String name = entry.getKey();
			Expression value;
			try
			{
				// Compiled before the name is defined, so a definition can't refer to itself.
				value = Expression.compile(new ExpressionTemplate(entry.getValue().expression), scope, Expression.constant(0));
			}
			catch (MalformedKumoTemplateException e)
			{
				throw new MalformedKumoTemplateException("'@define' of '" + name + "': " + e.getMessage());
			}
			if (entry.getValue().kind == DefinitionTemplate.Kind.STATE)
			{
				// The initial value is read once, for no entity.
				context.state = scope.newState();
				// The throwaway state and all-zero inputs mean an initial value reading for
				// example headYaw sees 0 and no entity; later each entity's cell starts from this
				// value.
				StateCells.Floats cell = StateCells.floats(scope, 1, value.get(context));
				states.put(name, cell);
				// From here the name reads the entity's own cell instead of recomputing the
				// expression.
				value = cell.read();
			}
			scope.define(name, value);
		}
	}

	private Statement[] statements(@Nullable List<StatementTemplate> templates) throws MalformedKumoTemplateException
	{
		if (templates == null)
		{
			return new Statement[0];
		}
		Statement[] statements = new Statement[templates.size()];
		for (int i = 0; i < statements.length; i++)
		{
			StatementTemplate template = templates.get(i);
			// Refused both when set is missing and when it names a constant or live definition
			// rather than a state one.
			StateCells.Floats cell = template.set == null ? null : states.get(template.set);
			if (cell == null)
			{
				throw new MalformedKumoTemplateException("A statement sets a \"state\" definition, and '" + template.set
						+ "' is none.");
			}
			Expression to = Expression.compile(template.to, scope, Expression.constant(0));
			// At run time the new value is computed first, then written into the current entity's
			// cell.
			statements[i] = context -> cell.set(context, to.get(context));
		}
		return statements;
	}

	private Layer layer(LayerTemplate template) throws MalformedKumoTemplateException
	{
		if (template.nodes == null || template.nodes.isEmpty())
		{
			// A layer without nodes has nothing to start on, since node 0 is started on its first
			// pass.
			throw new MalformedKumoTemplateException("A layer needs 'nodes'.");
		}
		boolean[] mask = null;
		if (template.mask != null)
		{
			// Bones left out of the mask stay false and later take the pose from the layer below
			// unchanged.
			mask = new boolean[skeleton.size()];
			for (String bone : template.mask.bones)
			{
				mask[skeleton.indexOf(bone)] = true;
			}
		}
		LayerMirror mirror = template.mirror == null ? null : new LayerMirror(template.mirror, scope, skeleton);
		// The map's key order fixes each node's index; the first key becomes node 0, where the
		// layer starts.
		List<String> order = new ArrayList<>(template.nodes.keySet());
		Node[] nodes = new Node[order.size()];
		for (int i = 0; i < nodes.length; i++)
		{
			String name = order.get(i);
			try
			{
				nodes[i] = node(template.nodes.get(name), order, mirror, template.smoothing);
			}
			catch (MalformedKumoTemplateException e)
			{
				throw new MalformedKumoTemplateException("Node '" + name + "': " + e.getMessage());
			}
		}
		// A missing when compiles to ONE, so the layer is always on; the seven cells per entity
		// are indexed by the constants in Layer.
		return new Layer(Expression.compile(template.when, scope, Expression.ONE), template.fade, mask, nodes,
				new Pose(skeleton, false), StateCells.floats(scope, Layer.SIZE, 0));
	}

	private Node node(NodeTemplate template, List<String> order, @Nullable LayerMirror mirror,
			@Nullable SmoothingTemplate layerSmoothing) throws MalformedKumoTemplateException
	{
		// Checked before anything is compiled, so a faulty node fails before its items load clips
		// or create drivers.
		template.validate();
		List<Item> items = new ArrayList<>();
		List<ItemEffects> smoothing = new ArrayList<>();
		// A pose node's items, then its own smoothing and its layer's over every bone; other kinds pose nothing.
		if (template instanceof PoseNodeTemplate pose)
		{
			for (PoseItemTemplate item : pose.pose == null ? List.<PoseItemTemplate>of() : pose.pose)
			{
				items.add(item(item, mirror));
			}
			// The node's own smoothing is added before its layer's, and both run after the items.
			for (SmoothingTemplate ticks : new SmoothingTemplate[] {template.smoothing, layerSmoothing})
			{
				if (ticks != null)
				{
					smoothing.add(new ItemEffects(scope, skeleton, ticks, null, false));
				}
			}
		}
		// The smoothing effects cover every bone, so they take the indices 0 to size-1.
		int[] all = new int[skeleton.size()];
		for (int i = 0; i < all.length; i++)
		{
			all[i] = i;
		}
		List<Exit> exits = new ArrayList<>();
		if (template.connections != null)
		{
			for (ConnectionTemplate connection : template.connections)
			{
				// A connection has no branches and no enclosing statements, so its run list holds
				// only its own.
				exits.add(exit(connection.when, connection.target, null, connection.transitionDuration,
						connection.transitionEasing, connection.run, order, new Statement[0]));
			}
		}
		if (template.branches != null)
		{
			for (BranchTemplate branch : template.branches)
			{
				// Top-level branches default to an instant change with EASE_IN_OUT_QUAD where they
				// give no transition.
				exits.add(branch(branch, 0, ConnectionTemplate.Easing.EASE_IN_OUT_QUAD, order, new Statement[0]));
			}
		}
		return new Node(items.toArray(new Item[0]), smoothing.toArray(new ItemEffects[0]), all,
				exits.toArray(new Exit[0]), template instanceof VanillaNodeTemplate);
	}

	/** A branch takes the transition of the branch around it where it gives none, and runs its statements after. */
	private Exit branch(BranchTemplate branch, float duration, ConnectionTemplate.Easing easing, List<String> order,
			Statement[] outer) throws MalformedKumoTemplateException
	{
		return exit(branch.when, branch.target, branch.branches,
				branch.transitionDuration != null ? branch.transitionDuration : duration,
				branch.transitionEasing != null ? branch.transitionEasing : easing, branch.run, order, outer);
	}

	private Exit exit(@Nullable ExpressionTemplate when, @Nullable String target, @Nullable List<BranchTemplate> branches,
			float duration, ConnectionTemplate.Easing easing, @Nullable List<StatementTemplate> run, List<String> order,
			Statement[] outer) throws MalformedKumoTemplateException
	{
		// Example: target "walk" with no node "walk" is refused, and so is a way out with neither
		// target nor branches; a branching way out gets index -1.
		int index = target == null ? -1 : order.indexOf(target);
		if (target != null && index < 0 || target == null && branches == null)
		{
			throw new MalformedKumoTemplateException("A way out leads to a node of the layer" + (target == null
					? ": it needs a 'target' or 'branches'." : ", and there is no node '" + target + "'."));
		}
		// The enclosing branch's statements come first: outer run [a] and this run [b] give [a,
		// b], and only the innermost exit picked runs its list.
		List<Statement> statements = new ArrayList<>(List.of(outer));
		statements.addAll(List.of(statements(run)));
		Statement[] all = statements.toArray(new Statement[0]);
		Exit[] inner = new Exit[branches == null ? 0 : branches.size()];
		for (int i = 0; i < inner.length; i++)
		{
			inner[i] = branch(branches.get(i), duration, easing, order, all);
		}
		// A missing condition compiles to ONE, so the way out is always open.
		return new Exit(Expression.compile(when, scope, Expression.ONE), index, duration, easing, all, inner);
	}

	private Item item(PoseItemTemplate template, @Nullable LayerMirror mirror) throws MalformedKumoTemplateException
	{
		IPoseItem item;
		ItemEffects effects = null;
		int[] slots = new int[0];
		if (template instanceof ClipItemTemplate clip)
		{
			Identifier id = clip.animation == null ? null : Identifier.tryParse(clip.animation);
			if (id == null)
			{
				// A missing or unparsable id gives the same refusal.
				throw new MalformedKumoTemplateException("core:clip needs an 'animation' id, not " + clip.animation + ".");
			}
			// The clip is loaded through the shared resources, so a bad clip file fails the whole
			// animator.
			ClipPoseItem played = new ClipPoseItem(AnimatorResources.INSTANCE.getClip(id), clip.animation, scope, skeleton,
					Expression.compile(clip.speed, scope, Expression.ONE), clip.loop);
			// The clip's effects apply only to the slots the clip poses, taken from the clip
			// below.
			effects = new ItemEffects(scope, skeleton, clip.smoothing, clip.vectorModes, clip.snap);
			played.describe(effects);
			item = played;
			slots = played.slots();
		}
		else
		{
			// Any other item kind is created by the driver registered under its item name.
			IDriverFactory<DriverItemTemplate> driver = MinecraftKumoOperations.get(template.item);
			if (driver == null)
			{
				throw new MalformedKumoTemplateException("There is no driver '" + template.item + "'.");
			}
			item = driver.create(context, skeleton, (DriverItemTemplate) template);
		}
		if (mirror != null)
		{
			// Mirroring wraps the item, clip or driver alike, but not its effects.
			item = new MirroredPoseItem(item, mirror, skeleton, true);
		}
		// Empty effects become null so Item.apply skips them.
		return new Item(item, effects == null || effects.isEmpty() ? null : effects, slots);
	}

	/**
	 * The state every entity evaluated by this controller needs, one per entity.
	 */
	public EntityState newState()
	{
		// Must come from this controller's scope, since its cells include the state definitions
		// and layer cells compiled here.
		return scope.newState();
	}

	public Skeleton getSkeleton()
	{
		return skeleton;
	}

	/**
	 * Evaluates the layers bottom to top for one entity and returns the composite pose, good until the next call.
	 */
	public Pose evaluate(EntityState state, @Nullable Object entity, float deltaTime, Inputs inputs)
			throws MalformedKumoTemplateException
	{
		context.state = state;
		context.entity = entity;
		context.deltaTime = deltaTime;
		context.inputs = inputs;
		// Cleared each pass so wantsVanilla reports only this evaluation.
		context.vanilla = false;
		Pose below = base;
		// The base pose is reset every pass so the bottom layer never sees last frame's targets.
		for (int i = 0; i < base.size(); i++)
		{
			base.get(i).reset();
		}
		for (Layer layer : layers)
		{
			layer.evaluate(context, below);
			// Each layer starts from the pose the one before produced; with no layers the reset
			// base is returned.
			below = layer.pose;
		}
		return below;
	}

	/** Whether the last evaluation stood on a vanilla node. */
	public boolean wantsVanilla()
	{
		return context.vanilla;
	}

	/**
	 * Hands each slot's target to its sink (null slots are skipped); the caller then advances the sinks' smoothing.
	 */
	public static void output(Pose pose, IBoneSink[] sinks)
	{
		// The sinks array is indexed by pose slot; a pose is read only up to the sinks' length.
		for (int i = 0; i < sinks.length; i++)
		{
			BoneTarget target = pose.get(i);
			IRotationSink rotation = sinks[i] == null ? null : sinks[i].asRotation();
			IVectorSink vector = sinks[i] == null ? null : sinks[i].asVector();
			if (rotation != null)
			{
				rotation.setRotationTarget(target.rotation, target.smoothing, target.snap, null);
				// Offsets are handed over only to sinks that take them; scale goes to every
				// rotation sink.
				if (rotation.hasOffset())
				{
					rotation.setOffsetTarget(target.offset.x, target.offset.y, target.offset.z, target.offsetSmoothing.x,
							target.offsetSmoothing.y, target.offsetSmoothing.z, target.offsetMode, null);
				}
				rotation.setScaleTarget(target.scale.x, target.scale.y, target.scale.z);
			}
			if (vector != null)
			{
				vector.setVectorTarget(target.vector.x, target.vector.y, target.vector.z, target.vectorSmoothing.x,
						target.vectorSmoothing.y, target.vectorSmoothing.z, target.vectorMode, null);
			}
		}
	}

	private static void run(Statement[] statements, Context context)
	{
		for (Statement statement : statements)
		{
			statement.run(context);
		}
	}

	/** 0 to 1 along the easing's curve. */
	private static float ease(ConnectionTemplate.Easing easing, float t)
	{
		// Each curve maps 0 to 0 and 1 to 1; for example EASE_IN_OUT_QUAD gives 0.125 at 0.25 and
		// 0.875 at 0.75.
		return switch (easing)
		{
			case LINEAR -> t;
			case EASE_IN_QUAD -> t * t;
			case EASE_OUT_QUAD -> 1 - (1 - t) * (1 - t);
			case EASE_IN_OUT_QUAD -> t < 0.5F ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
			case EASE_IN_CUBIC -> t * t * t;
			case EASE_OUT_CUBIC -> 1 - (1 - t) * (1 - t) * (1 - t);
			case EASE_IN_OUT_CUBIC -> t < 0.5F ? 4 * t * t * t : 1 - 4 * (1 - t) * (1 - t) * (1 - t);
		};
	}

	/** One pass's context: the entity, its state, the frame's inputs. */
	private static final class Context implements IKumoContext, IKumoInstancingContext
	{
		EntityState state;
		Object entity;
		float deltaTime;
		/**
		 * Starts all zero, which is what definitions read while the constructor computes initial
		 * state values.
		 */
		Inputs inputs = new Inputs();
		ExpressionScope scope;
		/**
		 * Set by layers that stand on a vanilla node and read back by wantsVanilla.
		 */
		boolean vanilla;

		@Override
		public EntityState state()
		{
			return state;
		}

		@Override
		public @Nullable Object entity()
		{
			return entity;
		}

		@Override
		public float deltaTime()
		{
			return deltaTime;
		}

		@Override
		public ExpressionScope getExpressionScope()
		{
			return scope;
		}
	}

	/** Something a transition runs as it starts. */
	@FunctionalInterface
	interface Statement
	{
		void run(Context context);
	}

	/** A pose item, its effects (null when it has none) and the slots they apply to. */
	private record Item(IPoseItem item, @Nullable ItemEffects effects, int[] slots)
	{
		void apply(Pose pose, Context context, float alpha) throws MalformedKumoTemplateException
		{
			item.apply(pose, context, alpha);
			if (effects != null)
			{
				effects.apply(pose, slots, context);
			}
		}
	}

	/** A way out of a node: taken when {@code when} holds, to {@code target} or, with branches, to where they lead. */
	private record Exit(Expression when, int target, float duration, ConnectionTemplate.Easing easing, Statement[] run,
			Exit[] branches)
	{
		@Nullable
		Exit pick(Context context)
		{
			// A closed condition rules out this way out and every branch under it.
			if (!when.test(context))
			{
				return null;
			}
			if (target >= 0)
			{
				return this;
			}
			// With no target of its own, the first branch that picks wins; null when none does.
			return first(branches, context, -1);
		}

		@Nullable
		static Exit first(Exit[] exits, Context context, int from)
		{
			for (Exit exit : exits)
			{
				Exit picked = exit.pick(context);
				// An exit leading back to the node it starts from is passed over, so a node never
				// transitions into itself and the next exit is tried.
				if (picked != null && picked.target != from)
				{
					return picked;
				}
			}
			return null;
		}
	}

	/** A node's items, then its own and its layer's smoothing over every bone. */
	private record Node(Item[] items, ItemEffects[] smoothing, int[] all, Exit[] exits, boolean vanilla)
	{
		void start(Context context)
		{
			for (Item item : items)
			{
				// Lets each item reset for the node's start, such as a clip going back to its
				// beginning.
				item.item.onNodeStarted(context);
			}
		}

		void advance(Context context)
		{
			for (Item item : items)
			{
				// Items advance before they apply, by the pass's time step.
				item.item.advance(context, context.deltaTime);
			}
		}

		void apply(Pose pose, Context context, float alpha) throws MalformedKumoTemplateException
		{
			for (Item item : items)
			{
				item.apply(pose, context, alpha);
			}
			for (ItemEffects effects : smoothing)
			{
				// Smoothing runs after all items, so it sees the node's full pose.
				effects.apply(pose, all, context);
			}
		}
	}

	/**
	 * One layer: its state machine and how it lies over the layers beneath. Per entity it keeps whether it started,
	 * its node, the node it leaves, the transition's time, length and easing, and its weight.
	 */
	private record Layer(Expression when, float fade, @Nullable boolean[] mask, Node[] nodes, Pose pose,
			StateCells.Floats cells)
	{
		/**
		 * Node and easing indices are stored as floats in the cells and cast back where read;
		 * PREVIOUS -1 means no transition.
		 */
		static final int STARTED = 0, NODE = 1, PREVIOUS = 2, ELAPSED = 3, DURATION = 4, EASING = 5, WEIGHT = 6;
		static final int SIZE = 7;
		static final ConnectionTemplate.Easing[] EASINGS = ConnectionTemplate.Easing.values();

		void evaluate(Context context, Pose below) throws MalformedKumoTemplateException
		{
			pose.setBelow(below);
			// Until a node applies, the layer's pose equals the one below.
			pose.copyFrom(below);
			float target = when.test(context) ? 1 : 0;
			float weight = target;
			// New state cells start at 0, so the first pass starts node 0 and sets the weight
			// straight to the target with no fade.
			if (cells.get(context, STARTED) == 0)
			{
				cells.set(context, STARTED, 1);
				cells.set(context, PREVIOUS, -1);
				nodes[0].start(context);
			}
			else if (fade > 0)
			{
				// The weight eases toward where `when` points, all the way over `fade` ticks.
				float step = context.deltaTime / fade;
				weight = cells.get(context, WEIGHT);
				// Example: fade 10 and deltaTime 1 move the weight 0.1 per pass, so going from 0
				// to 1 takes ten passes.
				weight = target > weight ? Math.min(target, weight + step) : Math.max(target, weight - step);
			}
			cells.set(context, WEIGHT, weight);
			if (weight <= 0)
			{
				// A layer at zero weight does not advance, check exits or set vanilla, and its
				// pose stays the copy of the layer below.
				return;
			}

			int current = (int) cells.get(context, NODE);
			// At most one exit is taken per pass, so a chain of transitions takes one pass per
			// step.
			Exit exit = Exit.first(nodes[current].exits, context, current);
			if (exit != null)
			{
				// A transition of no length cuts straight to the new node.
				cells.set(context, PREVIOUS, exit.duration > 0 ? current : -1);
				// The transition's timing and easing are kept per entity, so it continues across
				// passes.
				cells.set(context, ELAPSED, 0);
				cells.set(context, DURATION, exit.duration);
				cells.set(context, EASING, exit.easing.ordinal());
				current = exit.target;
				cells.set(context, NODE, current);
				// Statements run before the new node starts, so values they set are visible from
				// its first frame.
				run(exit.run, context);
				nodes[current].start(context);
			}

			int previous = (int) cells.get(context, PREVIOUS);
			Node node = nodes[current];
			node.advance(context);
			if (previous >= 0)
			{
				// The node left is shown whole and the new one blended over it along the easing.
				float elapsed = cells.get(context, ELAPSED);
				float duration = cells.get(context, DURATION);
				// The node being left keeps playing during the transition instead of freezing.
				nodes[previous].advance(context);
				nodes[previous].apply(pose, context, 1);
				// Elapsed is read before this pass's time is added, so the first frame of a
				// transition gives t 0; with LINEAR, elapsed 2 of duration 4 gives 0.5.
				float t = ease(EASINGS[(int) cells.get(context, EASING)], Math.min(1, elapsed / duration));
				node.apply(pose, context, t);
				elapsed += context.deltaTime;
				cells.set(context, ELAPSED, elapsed);
				if (elapsed >= duration)
				{
					// Once elapsed reaches the duration the node left is dropped, and from the
					// next pass the new node applies alone.
					cells.set(context, PREVIOUS, -1);
				}
			}
			else
			{
				node.apply(pose, context, 1);
			}
			// ORed over layers, so any layer standing on a vanilla node makes wantsVanilla true.
			context.vanilla |= node.vanilla;

			for (int i = 0; i < pose.size(); i++)
			{
				BoneTarget bone = pose.get(i);
				// The mask wins over the weight: unmasked bones always copy the layer below,
				// masked bones at a weight below 1 are blended toward it.
				if (mask != null && !mask[i])
				{
					bone.set(below.get(i));
				}
				else if (weight < 1)
				{
					bone.blendFrom(below.get(i), weight);
				}
			}
		}
	}

	/** A name reading one of the frame's inputs. */
	private static Expression input(Function<Inputs, Float> field)
	{
		return new Expression.NumberExpression()
		{
			@Override
			public float get(ITriggerConditionContext context)
			{
				// The cast relies on expressions being evaluated with this controller's own
				// Context.
				return field.apply(((Context) context).inputs);
			}
		};
	}
}
