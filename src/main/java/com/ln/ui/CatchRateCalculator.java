/*
 * Computes the percent chance of catching a target from state set through setters: both Pokemon
 * entries, their levels and genders, ball type, turn, status multiplier and HP percentage.
 * calculateCatchRate derives max HP from the target's base HP and level, and current HP from
 * hpPercent. It then gets a ball value that already includes the target's capture rate, and
 * applies a formula capped at 255. The target must be set before calculating; the attacker is read
 * only for the love ball.
 */
package com.ln.ui;

import com.ln.pokemonlibrary.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class CatchRateCalculator {
	private Tools.PokemonEntry attacker;
	private Tools.PokemonEntry target;
	private String attackerGender = "unknown";
	private String targetGender = "unknown";
	private int attackerLevel = 1;
	private int targetLevel = 1;
	private boolean repeatCatch = false;
	private boolean lureActive = false;
	private boolean underwater = false;
	private boolean nightTime = false;
	private String ballType = "";
	private int turn = 1;
	/**
	 * Starts at 0, which zeroes the ball term, so the result stays near 0% until a multiplier such
	 * as 1 is set.
	 */
	private float statusBonus = 0f;
	/**
	 * The value 1 is a special case in currentHp and means exactly 1 HP, not 1%.
	 */
	private int hpPercent = 1;
	/**
	 * One static list shared by every instance. It holds name and value pairs in the order None,
	 * Poisoned, Burned, Paralyzed, Asleep, Frozen.
	 */
	public static ArrayList<HashMap<String, String>> statusOptions = new StatusOptions();

	public float calculateCatchRate() {
		int fullHp = this.maxHp();
		int hp = this.currentHp(fullHp);
		float ballBonus = this.ballBonus(this.ballType);

		// Example: full HP 100, hp 1, poke ball with capture rate 45, status 1. Then (300 - 2) *
		// 45 + 1 = 13411, divided by 300 is 44.70, which is under the 255 cap, and 44.70 / 255
		// gives 17.53%. A ball value of -1 skips the formula and returns 100.
		if (ballBonus != -1)
			return 100 * (Math.min(255f, ((3*fullHp - 2*hp) * ballBonus * this.statusBonus + 1)/(3 * fullHp)) / 255);
		else
			return 100f;
	}

	@Override
	public String toString() {
		// The "%.1f" format uses the default locale, hence the comma swap. Removing ".0" turns
		// "100.0" into "100" but leaves "17.5" unchanged.
		return String.format("%.1f", this.calculateCatchRate())
			.replace(",", ".") // Locale issues
			.replace(".0", "") // Clean decimals
			+ "%";
	}

	private int currentHp(int fullHp) {
		// Other percentages are rounded against full HP with a floor of 1. For example, 50% of 105
		// is 53, and 0% gives 1.
		if (this.hpPercent != 1) {
			return Math.max(
				1,
				Math.round(fullHp * this.hpPercent / 100f)
			);
		} else {
			return 1;
		}
	}

	private int maxHp() {
		// Example: base HP 45 at level 50 gives floor(2 * 45 * 0.5 + 50 + 10) = 105.
		return (int) Math.floor(
			2 * this.target.getHp()
				* (this.targetLevel / 100f)
				+ this.targetLevel + 10
		);
	}


	// Returns -1 for balls that always catch, 0 for unknown balls
	public float ballBonus(String ball) {
		// The result is the capture rate already multiplied by the ball's factor, not the factor
		// alone, so calculateCatchRate uses it directly. Friend ball keeps this default of 1
		// regardless of capture rate.
		float bonus = 1f;
		// Worked cases: nest ball at target level 20 gives (40 - 20) / 10 = 2, so twice the rate,
		// and at level 35 the factor is held at 1. Timer ball on turn 5 gives 1 + 4 * 1229 / 4096
		// ≈ 2.2, and reaches the cap of 4 on turn 11.
		int catch_rate = this.target.captureRate;

		// Poke ball
		if (ball.equals("poke-ball"))
			bonus = catch_rate;
		// Great ball
		else if (ball.equals("great-ball"))
			bonus = catch_rate * 1.5f;
		// Ultra ball
		else if (ball.equals("ultra-ball"))
			bonus = catch_rate * 2f;
		// Master ball
		else if (ball.equals("master-ball"))
			bonus = -1;
		// Safari ball
		else if (ball.equals("safari-ball"))
			bonus = catch_rate * 1.5f;
		// Level ball
		else if (ball.equals("level-ball")) {
			// Example: attacker level 40 against target level 9 gives floor(10) > 9, so ×8.
			// Against target level 10 it gives floor(20) > 10, so ×4.
			if (Math.floor(this.attackerLevel / 4f) > this.targetLevel)
				bonus = catch_rate * 8;
			else if (Math.floor(this.attackerLevel / 2f) > this.targetLevel)
				bonus = catch_rate * 4;
			else if (this.attackerLevel > this.targetLevel)
				bonus = catch_rate * 2;
			else
				bonus = catch_rate;
		// Lure ball
		} else if (ball.equals("lure-ball"))
			bonus = this.lureActive ? catch_rate * 3 : catch_rate;
		// Moon ball
		else if (ball.equals("moon-ball"))
			bonus = this.target.isMoonStoneFamily() ? catch_rate * 4 : catch_rate;
		// Friend ball keeps the default bonus
		else if (ball.equals("friend-ball")) {}
		// Love ball
		else if (ball.equals("love-ball"))
			bonus = this.attacker.pokemonId.equals(this.target.pokemonId)
						&& !this.attackerGender.equals(this.targetGender)
						? catch_rate * 8 : catch_rate ;
		// Heavy ball
		else if (ball.equals("heavy-ball")) {
			int weight = this.target.weight;

			// Thresholds use target.weight as stored. At 2048 or less, the result is the capture
			// rate minus 20, but at least 1.
			if (weight > 4096)
				bonus = catch_rate + 40;
			else if (weight > 3072)
				bonus = catch_rate + 30;
			else if (weight > 2048)
				bonus = catch_rate + 20;
			else
				bonus = Math.max(1, catch_rate - 20);
		// Fast ball
		} else if (ball.equals("fast-ball"))
			bonus = this.target.getSpeed() >= 100 ? catch_rate * 4 : catch_rate;
		// Sport ball
		else if (ball.equals("sport-ball"))
			bonus = catch_rate * 1.5f;
		// Net ball
		else if (ball.equals("net-ball"))
			bonus = this.target.hasType("bug")
						|| this.target.hasType("water")
						? catch_rate * 3 : catch_rate;
		// Nest ball
		else if (ball.equals("nest-ball"))
			bonus = Math.max(1f, (40 - this.targetLevel)/10f) * catch_rate;
		// Repeat ball
		else if (ball.equals("repeat-ball"))
			bonus = this.repeatCatch ? catch_rate * 3 : catch_rate;
		// Timer ball
		else if (ball.equals("timer-ball"))
			bonus = Math.min(4f, 1f + (this.turn - 1) * 1229/4096f) * catch_rate;
		// Luxury ball, Premier ball
		else if (ball.equals("premier-ball")
				|| ball.equals("luxury-ball"))
			bonus = catch_rate;
		// Dive ball
		else if (ball.equals("dive-ball"))
			bonus = this.underwater ? catch_rate * 3.5f : catch_rate;
		// Dusk ball
		else if (ball.equals("dusk-ball"))
			bonus = this.nightTime ? catch_rate * 3.5f : catch_rate;
		// Quick ball
		else if (ball.equals("quick-ball"))
			bonus = this.turn == 1 ? catch_rate * 4 : catch_rate;
		// Heal ball, Cherish ball
		else if (ball.equals("heal-ball")
				|| ball.equals("cherish-ball"))
			bonus = catch_rate;
		// Park ball, Dream Ball
		else if (ball.equals("park-ball")
				|| ball.equals("dream-ball"))
			bonus = -1;
		else
			bonus = 0;

		// -1 makes calculateCatchRate return 100%. An unknown name returns 0, which leaves only
		// the +1 term of the formula, so the rate is close to 0%.
		return bonus;
	}

	public void setAttacker(Tools.PokemonEntry attacker) {
		this.attacker = attacker;
	}

	public void setTarget(Tools.PokemonEntry target) {
		this.target = target;
	}

	public void setAttackerGender(String attackerGender) {
		this.attackerGender = attackerGender;
	}

	public void setTargetGender(String targetGender) {
		this.targetGender = targetGender;
	}

	public void setAttackerLevel(int attackerLevel) {
		this.attackerLevel = attackerLevel;
	}

	public void setTargetLevel(int targetLevel) {
		this.targetLevel = targetLevel;
	}

	public void setRepeatCatch(boolean repeatCatch) {
		this.repeatCatch = repeatCatch;
	}

	public void setLureActive(boolean lureActive) {
		this.lureActive = lureActive;
	}

	public void setUnderwater(boolean underwater) {
		this.underwater = underwater;
	}

	public void setNightTime(boolean nightTime) {
		this.nightTime = nightTime;
	}

	public void setBallType(String ballType) {
		this.ballType = ballType;
	}

	/**
	 * Turn 1 is when the quick ball gets ×4, and it is also the timer ball's starting point.
	 */
	public void setTurn(int turn) {
		this.turn = turn;
	}

	public void setStatusBonus(float statusBonus) {
		this.statusBonus = statusBonus;
	}

	public void setHpPercent(int hpPercent) {
		this.hpPercent = hpPercent;
	}

	static class StatusOptions extends ArrayList<HashMap<String, String>> {
		StatusOptions() {
			this.add(new NoneOption());
			this.add(new PoisonedOption());
			this.add(new BurnedOption());
			this.add(new ParalyzedOption());
			this.add(new AsleepOption());
			this.add(new FrozenOption());
		}

		class NoneOption extends HashMap<String, String> {
			NoneOption() {
				this.put("name", "None");
				this.put("value", "1");
			}
		}

		class PoisonedOption extends HashMap<String, String> {
			PoisonedOption() {
				this.put("name", "Poisoned");
				this.put("value", "1.5");
			}
		}

		class BurnedOption extends HashMap<String, String> {
			BurnedOption() {
				this.put("name", "Burned");
				this.put("value", "1.5");
			}
		}

		class ParalyzedOption extends HashMap<String, String> {
			ParalyzedOption() {
				this.put("name", "Paralyzed");
				this.put("value", "1.5");
			}
		}

		class AsleepOption extends HashMap<String, String> {
			AsleepOption() {
				this.put("name", "Asleep");
				this.put("value", "2");
			}
		}

		class FrozenOption extends HashMap<String, String> {
			FrozenOption() {
				this.put("name", "Frozen");
				this.put("value", "2");
			}
		}
	}
}
