package markit.android.DataObjects;

/**
 * Indicators drawn in a lower chart pane. Declaration order sets ordinal() and values(), which
 * IndicatorsManager writes to and reads from a Parcel.
 */
public enum LowerIndicator {
	AccumulationDistrutionLine,
	Revenues,
	DividendYield,
	RollingDividend,
	PERange,
	PERatio,
	MassIndex,
	AwesomeOscillator,
	Momentum,
	PriceRateOfChange,
	FastStochastics,
	SlowStochastics,
	UltimateOscillator,
	ChaikinsVolatility,
	WilliamsPercentR,
	MACD_MovingAverageConvergenceDivergence,
	RSI_RelativeStrengthIndex,
	DMI_DirectionalMovementIndex,
	DMI_ADXR_DirectionalMovementIndex,
	DMI_ADX_DirectionalMovementIndex,
	AverageTrueRange,
	RollingEPS,
	Volume,
	UpDown,
	OnBalanceVolume,
	VROC_VolumeRateOfChange,
	MoneyFlowIndex,
	MoneyFlow,
	BBandPercentB,
	BBandsWidth
}
