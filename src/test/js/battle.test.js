// The battle of web/common.js, run in node:vm with a fake jsh bridge and location.
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const vm = require('node:vm');

function page(win) {
	const ctx = { location: {}, saved: [] };
	ctx.jsh = {
		getData: () => JSON.stringify({ clearnum: 2, difficulty: 1, win: ctx.saved.at(-1) ?? win, win_url: 'game:///clear', lose_url: 'game:///over' }),
		setWin: (w) => ctx.saved.push(w),
	};
	vm.runInNewContext(fs.readFileSync(__dirname + '/../../main/assets/web/common.js', 'utf8'), ctx);
	return ctx;
}
const draws = (...r) => () => r.shift();

test('won rounds are saved and reach win_url at clearnum, resuming from win', () => {
	const p = page('');
	// a tie (2 : 1+1) is drawn again, then 13 : 1+1 wins
	p.round(p.data('game:///setting'), draws(0.1, 0, 0.99, 0), p.go);
	assert.deepStrictEqual(p.saved, ['1']);
	assert.strictEqual(p.location.href, undefined);
	// a reloaded page reads win "1" and goes on
	p.round(p.data('game:///setting'), draws(0.99, 0), p.go);
	assert.deepStrictEqual(p.saved, ['1', '2']);
	assert.strictEqual(p.location.href, 'game:///clear');
});

test('a lost round goes to lose_url', () => {
	const p = page('1');
	assert.strictEqual(String(p.round(p.data('game:///setting'), draws(0, 0.99), p.go)), '1,14');
	assert.deepStrictEqual(p.saved, []);
	assert.strictEqual(p.location.href, 'game:///over');
});
